/*
 * Keeps one static, assignable INSTANCE offering a single operation on a JsonReader; it is null
 * until some code assigns it.
 */
package net.sylatec.gson.internal;

import java.io.IOException;

import com.google.gson.stream.JsonReader;

/**
 * 操作JsonReader内部接口<p>
 * 用于将JSON文档名提升为值。
 */
public abstract class JsonReaderInternalAccess
{
    public static JsonReaderInternalAccess INSTANCE;

    public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}

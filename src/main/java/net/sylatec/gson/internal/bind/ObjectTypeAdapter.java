/*
 * Converts JSON to and from untyped Java values. Reading calls read again for each nested element,
 * so arrays become ArrayLists and objects become StringMaps of name to value. Writing looks up the
 * adapter for the value's runtime class through the Gson kept from construction. Instances come
 * only from FACTORY, since the constructor is private.
 */
package net.sylatec.gson.internal.bind;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import net.sylatec.gson.TypeAdapterFactory;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * 对象类型转换器<p>
 */
public final class ObjectTypeAdapter extends TypeAdapter<Object>
{
    /**
     * Offers this adapter only when the requested raw type is exactly Object; for any other type,
     * String or a subclass included, create returns null.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory( )
    {
        @Override
        @SuppressWarnings( "unchecked" )
        public <T> TypeAdapter<T> create( Gson gson, TypeToken<T> type )
        {
            return type.getRawType( ) == Object.class ? ( TypeAdapter<T> ) new ObjectTypeAdapter( gson ) : null;
        }
    };

    private final Gson gson;

    private ObjectTypeAdapter(Gson gson)
    {
        this.gson = gson;
    }

    @Override
    public Object read( JsonReader in ) throws IOException
    {
        Object object;
        switch( in.peek( ) )
        {
            case BEGIN_ARRAY:
                List< Object > list = new ArrayList<>( );
                object = list;
                in.beginArray( );
                while( in.hasNext( ) )
                {
                    // Each element may itself be an array or object, so read recurses and nesting
                    // depth follows the input.
                    list.add( read( in ) );
                }
                in.endArray( );
                break;

            case BEGIN_OBJECT:
                Map< String, Object > map = new StringMap<>( );
                object = map;
                in.beginObject( );
                while( in.hasNext( ) )
                {
                    map.put( in.nextName( ), read( in ) );
                }
                in.endObject( );
                break;

            case STRING:
                object = in.nextString( );
                break;

            case NUMBER:
                // Every JSON number reads as a Double, so 3 comes back as 3.0 and integers above
                // 2^53 can lose precision.
                object = in.nextDouble( );
                break;

            case BOOLEAN:
                object = in.nextBoolean( );
                break;

            case NULL:
                in.nextNull( );
                object = null;
                break;

            // Reached for END_ARRAY, END_OBJECT, NAME or END_DOCUMENT, none of which can start a
            // value.
            default:
                throw new IllegalStateException( );
        }

        return object;
    }

    @Override
    public void write( JsonWriter out, Object value ) throws IOException
    {
        if( value == null )
        {
            out.nullValue( );
            return;
        }
        TypeAdapter< Object > typeAdapter = gson.getAdapter( ( Class< Object > ) value.getClass( ) );
        // The lookup returns this adapter again when the runtime class is plain Object, so writing
        // an empty object here keeps write from calling itself forever.
        if( typeAdapter instanceof ObjectTypeAdapter )
        {
            out.beginObject( );
            out.endObject( );
            return;
        }

        typeAdapter.write( out, value );
    }
}

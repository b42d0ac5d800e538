/*
 * Stand-in for the Afinal library's SQLite part (not available here): a small working replacement
 * with only the members this project calls.
 */
package net.sylatec.android.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the entity's primary key: an auto-increment integer column, 0 while not yet saved. The
 * field is stored even when it is declared transient.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}

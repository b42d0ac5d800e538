package net.sylatec.gson;

import java.lang.reflect.Field;

/**
 * <p>
 * This interface is used to define a naming policy to be applied to the names
 * used for the Java fields when serializing/deserializing
 * to/from a JSON representation.
 * <p>
 */
public interface FieldNamingStrategy {

	/**
	 * Translates a Java field name into its JSON field name representation.
	 *
	 * @param f the Field object that is under test
	 *
	 * @return the translated field name.
	 */
	public String translateName(Field f);
	
}

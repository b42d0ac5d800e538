package net.sylatec.gson;

import com.google.gson.FieldAttributes;

/**
 * <p>
 * This interface lets you exclude classes for serialization or desrialization.
 * For example, some objects should not be part of the JSON when serializing
 * them because they represent a internal state that is non-transient. </>Take a
 * look at {@link GsonBuilder} to see all the different options you have.
 * <p>
 */
public interface ExclusionStrategy {

	/**
	 * Applies this strategy to various fields of a class. Additional rules can
	 * be used to exclude all fields or any field of the field type.
	 *
	 * @param f the field object that is under test
	 * @return true if the field should be ignored; otherwise false
	 */
	public boolean shouldSkipField(FieldAttributes f);

	/**
	 * Applies this strategy to a top-level class.
	 *
	 * @param clazz the class to evaluate
	 * @return true if the class should be ignored; otherwise false
	 */
	public boolean shouldSkipClass(Class<?> clazz);

}

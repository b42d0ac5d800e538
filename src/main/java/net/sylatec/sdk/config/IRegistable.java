/*
 * Contract for config objects that can render themselves as a registration string.
 */
package net.sylatec.sdk.config;

public interface IRegistable {

    String getRegistStr();
}

/*
 * Declares an empty constants interface with no members yet.
 */
package kd.wtc.wtss.common.constants;

public interface PersonHomePCConstants {
}

/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package util.log;

public interface LogMarker {
}

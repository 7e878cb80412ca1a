/*
 * Mutable key and value strings, both null until a caller sets them.
 */
package app.packet;

public final class StringPair {

	public String key;
	public String value;

	public StringPair() {
		super();
	}
}

/*
 * Wraps one mutable int code that a caller can set and read.
 */
package app.packet;

 public final class SeqHolder {

	 public int code;

 }

/*
 * Checked exception carrying only a message; upload declares it among its thrown exceptions.
 */
package com.fentatix.storage.ms_graph.client;

public class InvalidFilingPathException extends Exception {
	public InvalidFilingPathException(String message) {
		super(message);
	}
}

/*
 * Checked exception for PDF report failures, with the three usual constructors: no message, a
 * message, or a message with its cause.
 */
package com.fentatix.report;

public class PdfReportException extends Exception {

	private static final long serialVersionUID = -6009512451984409023L;

	public PdfReportException(){
		super();
	}

	public PdfReportException(String detailMessage){
		super(detailMessage);
	}

	public PdfReportException(String detailMessage, Throwable throwable){
		super(detailMessage, throwable);
	}
}

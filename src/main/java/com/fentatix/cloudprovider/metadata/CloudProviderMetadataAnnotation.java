/*
 * Immutable note pinned to a point on an image, holding x and y coordinates and a message. The Box
 * provider copies it into a BoxMetadataAnnotationsJson for upload.
 */
package com.fentatix.cloudprovider.metadata;

public class CloudProviderMetadataAnnotation {
	private final double x;
	private final double y;
	private final String message;

	public CloudProviderMetadataAnnotation(double x, double y, String message) {
		this.x = x;
		this.y = y;
		this.message = message;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	public final String getMessage() {
		return message;
	}
}

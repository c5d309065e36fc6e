/*
 * Exposes three dollar-prefixed string fields through getters only; nothing here assigns them, so
 * they stay null unless set reflectively.
 */
package com.fentatix.cloudprovider.provider.box.client.response.impl;

public class BoxUploadMetadata extends BoxBaseEntity {
	private String $id;
	private String $type;
	private String $parent;

	public final String get$id() {
		return this.$id;
	}

	public final String get$type() {
		return this.$type;
	}

	public final String get$parent() {
		return this.$parent;
	}
}

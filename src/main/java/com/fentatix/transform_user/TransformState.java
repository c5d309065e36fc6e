package com.fentatix.transform_user;

// States of the user transformation flow.
public enum TransformState {
	/**
	 * Order follows the flow; GET_STARTED is also the fallback step.
	 */
	GET_STARTED, TRANSFORM, VERIFY
}

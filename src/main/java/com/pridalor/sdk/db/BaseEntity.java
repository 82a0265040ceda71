/*
 * Base for stored entities, holding a numeric id that starts at zero.
 */
package com.pridalor.sdk.db;

public abstract class BaseEntity {

	protected long _id;

	public BaseEntity() {
		_id = 0;
	}

	public long getId() {
		return _id;
	}

	public void setId(long _id) {
		this._id = _id;
	}
}

/*
 * Declares the same four operations for BaseEntity objects; the three writes return nothing.
 */
package com.pridalor.sdk.db;

import java.util.ArrayList;

public interface EntityCRUD {	
	
	public void insert(BaseEntity entity);
	
	public ArrayList<? extends BaseEntity> fetch(BaseEntity entity);

	public void update(BaseEntity entity);

	public void delete(BaseEntity entity);
}

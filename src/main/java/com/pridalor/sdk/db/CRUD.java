/*
 * Declares insert, fetch, update and delete operations that each take a Persistable, with long
 * results for the three writes.
 */
package com.pridalor.sdk.db;

import java.util.ArrayList;

public interface CRUD {	
	
	public long insert(Persistable persistable);
	
	public ArrayList<? extends Persistable> fetch(Persistable persistable);

	public long update(Persistable persistable);

	public long delete(Persistable persistable);
}

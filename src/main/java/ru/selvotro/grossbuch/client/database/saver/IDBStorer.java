/*
 * Contract for copying one book, chosen by the UID passed to setGbUId, from srcConn to destConn;
 * store reports failure as HeavyException.
 */
package ru.selvotro.grossbuch.client.database.saver;

import java.sql.Connection;

import ru.selvotro.grossbuch.internal.exception.HeavyException;

/**
 * Переносит книгу gbUID из одной базы в другую.
 */
public interface IDBStorer {

	public void store(Connection srcConn, Connection destConn) throws HeavyException;

	public void setGbUId(String uid);
}

package me.ellalia.dbcopy;

/**
 * 
 * The database provides a mapping between two data types
 */
public interface DatabaseColumnMap extends Database {
}

package me.ellalia.dbcopy.dbimpl;

/**
 * A version-specific vendor class for DatabaseFactoryTest: MySQL at version 2.
 */
public class MySQL_2Database extends MySQLDatabase {
}

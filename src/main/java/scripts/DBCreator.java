/*
 * Command-line entry that builds a Context, has its DAO factory create the database, then creates
 * the tables inside a connection scope, logging SQL or context failures.
 */
package scripts;

import context.Context;

import dao.DaoFactory;

import gui.exceptions.ContextException;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates the database and its tables.
 *
 */
public class DBCreator {

	public final static Log LOGGER = LogFactory.getLog(DBCreator.class);

	public static void main(String[] args) {

		DaoFactory daoFactory = null;
		
		try {
			Context context = new Context();
			daoFactory = context.getDaoFactory();
			// create the database
			daoFactory.createDatabase();
			// create the tables in the database
			daoFactory.beginConnectionScope();
			daoFactory.beforeCreateTables();
			daoFactory.createTables();
		} catch (SQLException | ContextException ex) {
			LOGGER.error(ex);
		} finally {
			// The scope is closed even after a failure; daoFactory stays null if the Context could
			// not be built, hence the check.
			try {
				if (daoFactory != null) {
					daoFactory.endConnectionScope();
				}
			} catch (IOException ex) {
				LOGGER.error(ex);
			}
		}
	}
}

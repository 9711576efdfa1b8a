/*
 * Reads the database directory, credentials and territory from a Commons Configuration and turns
 * them into Derby JDBC URL strings. The nested builder joins "jdbc", "derby" and the directory
 * with colons, then appends ";key=value" pairs. The plain URL is built once in the constructor.
 * The create and shutdown strings each use a fresh builder on every call.
 */
package dao.ormlite.derby;

import dao.DBConfig;

import org.apache.commons.configuration.Configuration;

public class DerbyConfig implements DBConfig {

    /**
     * Names of Derby URL attributes; P_DB and P_DRIVER are instead URL segments joined by
     * buildURL.
     */
    public static final String P_USER = "user";
    public static final String P_PASSWORD = "password";
    public static final String P_DB = "derby";
    public static final String P_DRIVER = "jdbc";
    public static final String P_TERRITORY = "territory";
    public static final String P_COLLATION = "collation";
    public static final String P_CREATE = "create";
    public static final String P_SHUTDOWN = "shutdown";

    public static final String V_TRUE = "true";
    public static final String V_FALSE = "false";
    public static final String V_PRIMARY = "TERRITORY_BASED:PRIMARY";


    private final String name;
    private final String user;
    private final String password;
    private final String territory;
    private final URLBuilder builder;

    /**
     * url keeps the base form without attributes, while builder starts from it and grows with each
     * addParam call; addParam returns this so calls chain.
     */
    private static final class URLBuilder {
        public static final String D_URL = ":";
        public static final String D_PAR = ";";
        public static final String D_EQU = "=";

        private final StringBuilder builder;
        private final String url;


        public URLBuilder(String driver, String db, String name) {
            url = buildURL(driver, db, name);
            builder = new StringBuilder(url);
        }

        private String buildURL(String driver, String db, String name) {
            // For example, ("jdbc", "derby", "data/db") gives "jdbc:derby:data/db"; a null name
            // becomes the text "null" through String.join.
            return String.join(D_URL, new String[]{driver, db, name});
        }

        public URLBuilder addParam(String key, String value) {
            // For example, addParam("create", "true") appends ";create=true"; values are appended
            // as given.
            builder.append(D_PAR)
                    .append(key)
                    .append(D_EQU)
                    .append(value);

            return this;
        }

        public String getUrl() {
            return url;
        }

        public String build() {
            return builder.toString();
        }
    }

    /**
     * Commons Configuration returns null for an absent key, so a missing entry leaves the matching
     * field null.
     */
    public DerbyConfig(Configuration configuration) {
        name = configuration.getString("dir.db");
        user = configuration.getString("db.user");
        password = configuration.getString("db.pass");
        territory = configuration.getString("db.terr");

        builder = new URLBuilder(P_DRIVER, P_DB, name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getUrl() {
        // Returns the base URL only; no credentials or attributes are included.
        return builder.getUrl();
    }

    @Override
    public String getCreateString() {
        // With name N, this yields
        // "jdbc:derby:N;user=U;password=P;create=true;territory=T;collation=TERRITORY_BASED:PRIMARY".
        // The attributes appear in the order of the calls.
        return new URLBuilder(P_DRIVER, P_DB, name)
                .addParam(P_USER, user)
                .addParam(P_PASSWORD, password)
                .addParam(P_CREATE, V_TRUE)
                .addParam(P_TERRITORY, territory)
                .addParam(P_COLLATION, V_PRIMARY)
                .build();
    }

    @Override
    public String getShutdownString() {
        // Same base and credentials as the create string, with shutdown=true in place of the
        // create, territory and collation attributes.
        return new URLBuilder(P_DRIVER, P_DB, name)
                .addParam(P_USER, user)
                .addParam(P_PASSWORD, password)
                .addParam(P_SHUTDOWN, V_TRUE)
                .build();
    }
}

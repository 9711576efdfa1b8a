package dao;

/**
 * DBConfig interface
 *
 */
public interface DBConfig {

    /**
     * Get DB name
     *
     * @return name
     */
    String getName();

    /**
     * Get DB user password
     *
     * @return password
     */
    String getPassword();

    /**
     * Get DB user name
     *
     * @return user name
     */
    String getUser();

    /**
     * Get DBMS specific DB URL
     *
     * @return URL
     */
    String getUrl();

    /**
     * Get DBMS specific DB create string
     *
     * @return create string
     */
    String getCreateString();

    /**
     * Get DBMS specific DB shutdown string
     *
     * @return shutdown string
     */
    String getShutdownString();
}

/*
 * Reads the MySQL settings from the plugin config at construction and builds typed SQL tables from
 * them, backed either by a SQLite file in the plugin data folder or by a MySQL server. buildTable
 * reads the fields at each call, so setter changes affect only tables built afterward.
 */
package nezu.item.storage;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import nezu.anvils.sql.api.MySqlTable;
import nezu.anvils.sql.api.SqLiteTable;
import nezu.anvils.sql.api.SqlSavable;
import nezu.anvils.sql.api.SqlTable;
import nezu.item.Items;

import org.bukkit.configuration.file.FileConfiguration;

public class DataBase{
    
    
    
    /**
     * True unless sql.mysql.use is true; Bukkit's getBoolean returns false for a missing key, so
     * SQLite is the default.
     */
    private boolean sqLite;
    
    private String url;
    
    private String port;
    
    private String dbname;
    
    private String user;
    
    private String password;
    
    /**
     * Resolved when the instance is created, so the plugin instance and its data folder must
     * already exist.
     */
    File sqLiteFile = new File(Items.getInstance().getDataFolder() + File.separator + "DataBase.db");
    
    
    public DataBase() {
        FileConfiguration conf = Items.getInstance().getConfig();
        sqLite = !conf.getBoolean("sql.mysql.use");
        url = conf.getString("sql.mysql.url");
        port = conf.getString("sql.mysql.port");
        user = conf.getString("sql.mysql.user");
        password = conf.getString("sql.mysql.password");
        dbname = conf.getString("sql.mysql.dbname");
    }
    
    
    /**
     * Each call creates a new table. The MySQL settings are passed in the order url, port, dbname,
     * user, password, and I/O or SQL errors reach the caller.
     */
    public <T extends SqlSavable> SqlTable<T> buildTable(String name, Class<T> clazz) throws IOException, SQLException {
        if(sqLite) return SqLiteTable.newTable(name, clazz, sqLiteFile);
        else return MySqlTable.newTable(name, clazz, url, port, dbname, user, password);
    }
    
    
    public boolean isSqLite() {
        return sqLite;
    }


    public void setSqLite(boolean sqLite) {
        this.sqLite = sqLite;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public String getPort() {
        return port;
    }


    public void setPort(String port) {
        this.port = port;
    }


    public String getDbname() {
        return dbname;
    }


    public void setDbname(String dbname) {
        this.dbname = dbname;
    }


    public String getUser() {
        return user;
    }


    public void setUser(String user) {
        this.user = user;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    public File getSqLiteFile() {
        return sqLiteFile;
    }
    
    /**
     * Replacing this field does not affect tables already built; only later buildTable calls see
     * it.
     */
    public void setSqLiteFile(File sqLiteFile) {
        this.sqLiteFile = sqLiteFile;
    }
    
    
    

}

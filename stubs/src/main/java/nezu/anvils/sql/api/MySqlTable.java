// Replaces the Anvils library's MySQL tables (through the MariaDB driver).
package nezu.anvils.sql.api;

import java.io.IOException;
import java.sql.SQLException;

public class MySqlTable {
	public static <T extends SqlSavable> SqlTable<T> newTable(String name, Class<T> clazz, String url, String port, String dbname, String user, String password) throws IOException, SQLException {
		return new SqlTable<>(name, clazz, "jdbc:mariadb://" + url + ":" + port + "/" + dbname, user, password);
	}
}

// Replaces the Anvils library's SQLite tables.
package nezu.anvils.sql.api;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class SqLiteTable {
	public static <T extends SqlSavable> SqlTable<T> newTable(String name, Class<T> clazz, File file) throws IOException, SQLException {
		return new SqlTable<>(name, clazz, "jdbc:sqlite:" + file.getPath(), null, null);
	}
}

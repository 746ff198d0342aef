// Replaces the Anvils library's SqlSavable: an object stored as a table row.
package nezu.anvils.sql.api;

public interface SqlSavable {
	void onSqlLoad();
	void onSqlSave();
}

// Replaces the Anvils library's SqlTable: rows of @SqlColumn fields over JDBC, a connection per operation.
package nezu.anvils.sql.api;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import nezu.anvils.sql.SqlColumn;

public class SqlTable<T extends SqlSavable> {

	private interface Op<R> {
		R run(Connection c) throws Exception;
	}

	private final String name, url, user, password;
	private final Class<T> clazz;
	private final List<Field> fields = new ArrayList<>();

	SqlTable(String name, Class<T> clazz, String url, String user, String password) throws SQLException {
		this.name = name;
		this.clazz = clazz;
		this.url = url;
		this.user = user;
		this.password = password;
		StringJoiner cols = new StringJoiner(", ", "CREATE TABLE IF NOT EXISTS " + name + " (", ")");
		for (Field f : clazz.getDeclaredFields()) {
			SqlColumn c = f.getAnnotation(SqlColumn.class);
			if (c == null) continue;
			f.setAccessible(true);
			fields.add(f);
			cols.add(column(f) + " " + (!c.CustomType().isEmpty() ? c.CustomType() : switch (f.getType().getSimpleName()) {
				case "int", "Integer" -> "INTEGER";
				case "long", "Long" -> "BIGINT";
				case "double", "Double" -> "DOUBLE";
				case "boolean", "Boolean" -> "BOOLEAN";
				default -> "varchar(255)";
			}));
		}
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			c.createStatement().executeUpdate(cols.toString());
		}
	}

	private static String column(Field f) {
		String n = f.getAnnotation(SqlColumn.class).ColumnName();
		return n.isEmpty() ? f.getName() : n;
	}

	private synchronized <R> R with(Op<R> op) {
		try (Connection c = DriverManager.getConnection(url, user, password)) {
			return op.run(c);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("SQL on table " + name + " failed", e);
		}
	}

	public Query query() {
		return new Query("SELECT *");
	}

	public Update update() {
		return new Update();
	}

	public class Update {
		public Query remove() {
			return new Query("DELETE");
		}

		public void set(T row) {
			row.onSqlSave();
			StringJoiner cols = new StringJoiner(", ", "INSERT INTO " + name + " (", ")");
			for (Field f : fields) cols.add(column(f));
			String sql = cols + " VALUES (" + String.join(", ", Collections.nCopies(fields.size(), "?")) + ")";
			with(c -> {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < fields.size(); i++) ps.setObject(i + 1, fields.get(i).get(row));
				return ps.executeUpdate();
			});
		}
	}

	public class Query {
		private final String verb;
		private final List<String> columns = new ArrayList<>();
		private final List<Object> values = new ArrayList<>();

		private Query(String verb) {
			this.verb = verb;
		}

		public Query where(String column, Object value) {
			columns.add(column);
			values.add(value);
			return this;
		}

		private PreparedStatement prepare(Connection c) throws SQLException {
			StringBuilder sql = new StringBuilder(verb + " FROM " + name);
			for (int i = 0; i < columns.size(); i++) sql.append(i == 0 ? " WHERE " : " AND ").append(columns.get(i)).append(" = ?");
			PreparedStatement ps = c.prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++) ps.setObject(i + 1, values.get(i));
			return ps;
		}

		public void complete() {
			with(c -> prepare(c).executeUpdate());
		}

		public List<T> completeAsList() {
			return with(c -> {
				List<T> rows = new ArrayList<>();
				ResultSet rs = prepare(c).executeQuery();
				Constructor<T> make = clazz.getDeclaredConstructor();
				make.setAccessible(true);
				while (rs.next()) {
					T row = make.newInstance();
					for (Field f : fields) {
						String col = column(f);
						if (rs.getObject(col) != null) f.set(row, rs.getObject(col, MethodType.methodType(f.getType()).wrap().returnType()));
					}
					row.onSqlLoad();
					rows.add(row);
				}
				return rows;
			});
		}
	}
}

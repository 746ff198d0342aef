// Replaces the Anvils library's SqlColumn annotation: a field stored as a table column.
package nezu.anvils.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SqlColumn {
	// "" is the field's name
	String ColumnName() default "";
	// "" is a type fitting the field's Java type
	String CustomType() default "";
}

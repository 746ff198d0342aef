// Replaces the Anvils library's ConfigProperty annotation: a static field filled from the plug-in's config.
package nezu.anvils.yml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigProperty {
	// "*" stands for the field's name
	String Path() default "*";
	// '&' becomes '§'
	boolean Colored() default false;
}

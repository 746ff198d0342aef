// Replaces the Anvils library's CustomNbtException: an item tag could not be read or written.
package nezu.anvils.nbt;

public class CustomNbtException extends RuntimeException {
	public CustomNbtException(String message) {
		super(message);
	}
}

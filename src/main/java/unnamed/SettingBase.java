/*
 * Abstract ByteEncodable subtype that adds no members of its own.
 */
package unnamed;

public abstract class SettingBase extends ByteEncodable {
}

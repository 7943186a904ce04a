/*
 * Declares DatabaseHelper, a public class with no fields or methods.
 */
package wang.gnss.ignss;

public class DatabaseHelper {
}

/*
 * Stand-in for Luban's CompressionPredicate (top.zibin.luban), an image compression library that
 * Maven Central does not serve.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}

// Stand-in for the Luban library (top.zibin.luban): decides which images get compressed.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}

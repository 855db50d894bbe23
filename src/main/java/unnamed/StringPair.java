/*
 * A plain mutable holder whose package-private fields both start as null.
 */
package unnamed;

// 两个相关联的字符串
class StringPair {
    String first;

    String second;
}

// Stand-in for the platform's IPageCache: text values kept per page under a key.
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);

    String get(String key);
}

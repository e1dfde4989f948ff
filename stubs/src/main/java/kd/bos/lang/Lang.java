// Stand-in for the platform's Lang: the locale keys of multi-language values.
package kd.bos.lang;

public enum Lang {
    zh_CN
}

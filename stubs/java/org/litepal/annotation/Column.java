// Stand-in for LitePal (org.litepal): a small working replacement over Android's SQLite.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段的列设置：unique = true 时该列建表时带 UNIQUE 约束，save() 遇到重复值返回 false。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean unique() default false;
}

/*
 * Serializable name-value pair; the review list screen reads a list of these from an Intent extra.
 */
package belvavia.com.qingchacui.goods;

import java.io.Serializable;

/**
 评论标签
 */

public class CommentStars implements Serializable{
    public String name;
    public String value;
}

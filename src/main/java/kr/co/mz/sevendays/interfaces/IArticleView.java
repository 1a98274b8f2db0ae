/*
 * Contract for an article screen that can go back and delete its current article.
 */
package kr.co.mz.sevendays.interfaces;

public interface IArticleView {
    void back();
    void deleteCurrentArticle();
}

/*
 * Declares AKBaseWebActivity as an empty class with no members.
 */
package cn.obvovio.akbase.base

class AKBaseWebActivity

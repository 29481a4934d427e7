/*
 * An empty class with no fields or methods of its own.
 */
package com.jalralio.dianjiule.http.bean;

public class BaseBean {
}

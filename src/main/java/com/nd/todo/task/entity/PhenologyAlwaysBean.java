/*
 * Adds no fields; it only gives the shared bean fields a distinct type.
 */
package com.nd.todo.task.entity;

public class PhenologyAlwaysBean extends AlwaysBean {

}

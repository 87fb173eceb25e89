/*
 * Empty type with no fields or methods.
 */
package com.solvebex.Math_age_5_11_free3.model;

public class User {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.example.administrator.temperature.Base;

public class BaseRequest {
}

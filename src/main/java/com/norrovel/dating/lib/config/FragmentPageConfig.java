/*
 * Declares no constants or methods; implementing or referencing it brings in nothing.
 */
package com.norrovel.dating.lib.config;

public interface FragmentPageConfig {
}

/*
 * Lets an object give its identifying key as a plain Object.
 */
package com.telvozo.data.loader;

public interface IKeyed {

    Object getKey();
}

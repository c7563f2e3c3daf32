/*
 * An empty public class with no members in this package.
 */
package com.solnovex.FFGSSea;

public class ApolloZGame_$$ExternalSynthetic1 {}

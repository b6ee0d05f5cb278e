// Stand-in for DataFixerUpper: plain replacement providing only the members this project calls.
package com.mojang.datafixers.types;

/** A data-fixer type; the stand-in has no data fixing, so it carries nothing. */
public abstract class Type<A> {
}

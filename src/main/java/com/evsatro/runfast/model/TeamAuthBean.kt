/*
 * Has no properties or methods, so an instance carries no values.
 */
package com.evsatro.runfast.model

class TeamAuthBean

/*
 * Declares a class with no constructor parameters, members or body.
 */
package com.sina.mail.enterprise.contact

class ContactActionHelper

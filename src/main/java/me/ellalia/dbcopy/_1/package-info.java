/**
 * Binds this package's XML types to one namespace with qualified elements.
 */
@XmlSchema(namespace = "http://dbcopy.example/dbcopy/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package me.ellalia.dbcopy._1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

package me.ellalia.dbcopy._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for criteriaObjectType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="criteriaObjectType">
 *   &lt;complexContent>
 *     &lt;extension base="objectType">
 *       &lt;attribute name="sourceCatalog" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="sourceSchemaCriteria" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="sourceTableCriteria" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "criteriaObjectType")
public class CriteriaObjectType
    extends ObjectType
{

    /**
     * JAXB binds these fields directly, so code added to the accessors is bypassed on unmarshal.
     * All three attributes are optional, and each stays null when it is absent from the XML.
     */
    @XmlAttribute(name = "sourceCatalog")
    protected String sourceCatalog;
    /**
     * Held as the raw attribute text. Nothing in this class parses or checks it, so an empty
     * attribute yields an empty string rather than null.
     */
    @XmlAttribute(name = "sourceSchemaCriteria")
    protected String sourceSchemaCriteria;
    @XmlAttribute(name = "sourceTableCriteria")
    protected String sourceTableCriteria;

    /**
     * Gets the value of the sourceCatalog property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceCatalog() {
        return sourceCatalog;
    }

    /**
     * Sets the value of the sourceCatalog property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceCatalog(String value) {
        // Passing null drops the attribute from marshalled output.
        this.sourceCatalog = value;
    }

    /**
     * Gets the value of the sourceSchemaCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceSchemaCriteria() {
        return sourceSchemaCriteria;
    }

    /**
     * Sets the value of the sourceSchemaCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceSchemaCriteria(String value) {
        this.sourceSchemaCriteria = value;
    }

    /**
     * Gets the value of the sourceTableCriteria property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceTableCriteria() {
        return sourceTableCriteria;
    }

    /**
     * Sets the value of the sourceTableCriteria property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceTableCriteria(String value) {
        this.sourceTableCriteria = value;
    }

}

package me.ellalia.dbcopy._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for objectType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="objectType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="truncate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="recordsPerTransaction" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="targetCatalog" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetSchema" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectType")
@XmlSeeAlso({
    // Listing the subclasses makes them known to the JAXB context. An xsi:type on an include or
    // defaults element can then produce ExactObjectType or CriteriaObjectType. Without this, the
    // subclass attributes would not be bound.
    ExactObjectType.class,
    CriteriaObjectType.class
})
public class ObjectType {

    // Wrapper types keep an absent attribute distinct from an explicit false or zero.
    @XmlAttribute(name = "truncate")
    protected Boolean truncate;
    // Null when absent. No default or range is applied here, so zero or a negative value passes
    // through unchanged.
    @XmlAttribute(name = "recordsPerTransaction")
    protected Integer recordsPerTransaction;
    @XmlAttribute(name = "targetCatalog")
    protected String targetCatalog;
    @XmlAttribute(name = "targetSchema")
    protected String targetSchema;

    /**
     * Gets the value of the truncate property, true if unset.
     * 
     * @return
     *     the truncate value
     *     
     */
    public boolean isTruncate() {
        // An absent truncate attribute counts as true, so only an explicit truncate="false" yields
        // false.
        if (truncate == null) {
            return true;
        } else {
            return truncate;
        }
    }

    /**
     * Sets the value of the truncate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setTruncate(Boolean value) {
        // Setting null restores the true default reported by isTruncate.
        this.truncate = value;
    }

    /**
     * Gets the value of the recordsPerTransaction property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRecordsPerTransaction() {
        return recordsPerTransaction;
    }

    /**
     * Sets the value of the recordsPerTransaction property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRecordsPerTransaction(Integer value) {
        this.recordsPerTransaction = value;
    }

    /**
     * Gets the value of the targetCatalog property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetCatalog() {
        return targetCatalog;
    }

    /**
     * Sets the value of the targetCatalog property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetCatalog(String value) {
        this.targetCatalog = value;
    }

    /**
     * Gets the value of the targetSchema property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetSchema() {
        return targetSchema;
    }

    /**
     * Sets the value of the targetSchema property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetSchema(String value) {
        this.targetSchema = value;
    }

}

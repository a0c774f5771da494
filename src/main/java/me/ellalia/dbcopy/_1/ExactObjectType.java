package me.ellalia.dbcopy._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for exactObjectType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="exactObjectType">
 *   &lt;complexContent>
 *     &lt;extension base="objectType">
 *       &lt;attribute name="sourceCatalog" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="sourceSchema" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="sourceTable" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="targetTable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "exactObjectType")
public class ExactObjectType
    extends ObjectType
{

    /**
     * JAXB binds these fields directly, so accessor code is not run during unmarshal. Only
     * sourceTable is required; the other attributes stay null when absent. This is the only type
     * accepted in the exclude list of ObjectsType.
     */
    @XmlAttribute(name = "sourceCatalog")
    protected String sourceCatalog;
    @XmlAttribute(name = "sourceSchema")
    protected String sourceSchema;
    /**
     * The required flag shapes the schema, but JAXB does not reject a missing attribute unless
     * schema validation is enabled, so this can still be null.
     */
    @XmlAttribute(name = "sourceTable", required = true)
    protected String sourceTable;
    /**
     * Optional, and null when the attribute is absent. Nothing in this class falls back to
     * sourceTable in that case.
     */
    @XmlAttribute(name = "targetTable")
    protected String targetTable;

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
        this.sourceCatalog = value;
    }

    /**
     * Gets the value of the sourceSchema property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceSchema() {
        return sourceSchema;
    }

    /**
     * Sets the value of the sourceSchema property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceSchema(String value) {
        this.sourceSchema = value;
    }

    /**
     * Gets the value of the sourceTable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceTable() {
        return sourceTable;
    }

    /**
     * Sets the value of the sourceTable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceTable(String value) {
        this.sourceTable = value;
    }

    /**
     * Gets the value of the targetTable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetTable() {
        return targetTable;
    }

    /**
     * Sets the value of the targetTable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetTable(String value) {
        this.targetTable = value;
    }

}

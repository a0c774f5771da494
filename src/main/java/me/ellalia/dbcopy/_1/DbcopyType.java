package me.ellalia.dbcopy._1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for dbcopyType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="dbcopyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" type="jdbcType"/>
 *         &lt;element name="target" type="jdbcType"/>
 *         &lt;element name="defaults" type="objectType" minOccurs="0"/>
 *         &lt;element name="tables" type="objectsType"/>
 *         &lt;element name="sequences" type="sequencesType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dbcopyType", propOrder = {
    "source",
    "target",
    "defaults",
    "tables",
    "sequences"
})
public class DbcopyType {

    // Marshalled output always emits elements in propOrder: source, target, defaults, tables,
    // sequences. JAXB does not enforce the required flag unless a schema is set on the
    // unmarshaller, so source can still be null after reading.
    @XmlElement(required = true)
    protected JdbcType source;
    @XmlElement(required = true)
    protected JdbcType target;
    // Optional, and null when the defaults element is absent. It is declared as ObjectType, so an
    // xsi:type on the element can still produce a subclass instance.
    protected ObjectType defaults;
    // Required by the schema, but still null if omitted from unvalidated input. Unlike the lists
    // inside ObjectsType, getTables does not create one.
    @XmlElement(required = true)
    protected ObjectsType tables;
    // Optional, and null when the sequences element is absent.
    protected SequencesType sequences;

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link JdbcType }
     *     
     */
    public JdbcType getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link JdbcType }
     *     
     */
    public void setSource(JdbcType value) {
        this.source = value;
    }

    /**
     * Gets the value of the target property.
     * 
     * @return
     *     possible object is
     *     {@link JdbcType }
     *     
     */
    public JdbcType getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *     allowed object is
     *     {@link JdbcType }
     *     
     */
    public void setTarget(JdbcType value) {
        this.target = value;
    }

    /**
     * Gets the value of the defaults property.
     * 
     * @return
     *     possible object is
     *     {@link ObjectType }
     *     
     */
    public ObjectType getDefaults() {
        return defaults;
    }

    /**
     * Sets the value of the defaults property.
     * 
     * @param value
     *     allowed object is
     *     {@link ObjectType }
     *     
     */
    public void setDefaults(ObjectType value) {
        this.defaults = value;
    }

    /**
     * Gets the value of the tables property.
     * 
     * @return
     *     possible object is
     *     {@link ObjectsType }
     *     
     */
    public ObjectsType getTables() {
        return tables;
    }

    /**
     * Sets the value of the tables property.
     * 
     * @param value
     *     allowed object is
     *     {@link ObjectsType }
     *     
     */
    public void setTables(ObjectsType value) {
        this.tables = value;
    }

    /**
     * Gets the value of the sequences property.
     * 
     * @return
     *     possible object is
     *     {@link SequencesType }
     *     
     */
    public SequencesType getSequences() {
        return sequences;
    }

    /**
     * Sets the value of the sequences property.
     * 
     * @param value
     *     allowed object is
     *     {@link SequencesType }
     *     
     */
    public void setSequences(SequencesType value) {
        this.sequences = value;
    }

}
